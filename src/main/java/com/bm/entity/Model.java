/*
 * Plain public-field holder, not Serializable; imageUrl, propertyOne, time and content start
 * empty, the rest null.
 */
package com.bm.entity;

public class Model {
   public String code;
   public String code_cho;
   public String imageUrl="";
   public String propertyOne="";
   public String name;
   public String time="";
   public String content="";
   public String degree;
   public String imgArrr[];
   
}
