/*
 * Carries the fields of a share item and builds one from a JSON string through Gson. GetObj is the
 * only path shown that fills an instance from text, and callers must check its result for null
 * because every parse failure is swallowed.
 */
package com.cytelor.abm.pojo;

import com.google.gson.Gson;

/**
 * 分享基础类
 */

public class BaseShare {

    private String Title;
    private String Text;
    private String Url;
    private String ImageUrl;
    /**
     * Primitive int, so it reads 0 when the JSON leaves it out.
     */
    private int Type;
    private String Id;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    /**
     * Gson matches JSON keys to field names as written, so the keys must use the same capitalized
     * spelling, such as Title and ImageUrl; Gson also returns null for null or empty input.
     */
    public static BaseShare GetObj(String result) {
        Gson gson = new Gson();
        BaseShare share;
        try {
            share = gson.fromJson(result, BaseShare.class);
        } catch (Exception e) {
            share = null;
        }

        return share;
    }
}
