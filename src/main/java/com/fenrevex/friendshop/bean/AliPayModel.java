/*
 * Payment request response pairing BaseModel's code and msg with one Alipay holding purchase id,
 * title, introduction and amount strings.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 功能: 获取支付宝请求信息<br>
 * 类 名: AliPayModel <br>
 */
public class AliPayModel extends BaseModel {  
    /**
     * Non-static inner class, so each instance needs an enclosing AliPayModel, and serializing it
     * also writes that outer object.
     */
    public class  Alipay implements Serializable {
       public String purchaseId;
       public String orderTitle;
       public String introduce;
       public String moneyCount;

       public Alipay() {
           if (Boolean.FALSE) {
               System.out.println(Hack.class);
           }
       }
	}
    public Alipay data;
    
    public AliPayModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
}
