/*
 * Serializable record of one comment on an item: ids, type, author name and icon, text and image
 * URLs, all public strings, with a toString listing every field.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 功能： 评论实体类<br>
 * 类 名：Appraiser <br>
 */
public class Appraiser implements Serializable {

    /**
     * No serialVersionUID is declared, so the default one is computed from the class shape and
     * changes if fields are added or removed.
     */
    public String id;
    
    public String ware_id;
    
    public String type;
    
    public String name;
    
    public String icon;
    
    public String content;
    
    public String urls;

    public Appraiser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(Appraiser.class.getSimpleName()).append(" [")
                .append("id=").append(id)
                .append(", ware_id=").append(ware_id)
                .append(", type=").append(type)
                .append(", name=").append(name)
                .append(", icon=").append(icon)
                .append(", content=").append(content)
                .append(", urls=").append(urls)
                .append("]").toString();
    }
    
}
