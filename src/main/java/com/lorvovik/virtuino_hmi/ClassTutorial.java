/*
 * Plain holder for a tutorial entry's type, name, URL and comment, of which only the URL is
 * public.
 */
package com.lorvovik.virtuino_hmi;

public class ClassTutorial {
    String name="";
    public String url="";
    String comment="";
    int type=0;

    public ClassTutorial(int type,String name, String url, String comment){
        this.type=type;
        this.name=name;
        this.url=url;
        this.comment=comment;
    }
}
