/*
 * Three-level region tree: a list of Data entries, each with a name and a City list, and each City
 * with a name and a list of county name strings. All levels are static nested classes, so they
 * need no enclosing instance and serialize on their own.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：城市实体类<br>
 * 类 名：CityBean <br>
 */
public class CityBean implements Serializable{
    public List<Data> data;
    
    public CityBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public static class Data implements Serializable {
        public String name;
        public List<City> city;
        
        public Data() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        
        public static class City implements Serializable {
            public String name;
            public List<String> county;
            
            public City() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }
}
