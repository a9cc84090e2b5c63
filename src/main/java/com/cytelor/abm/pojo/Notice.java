/*
 * Plain data holder for a notice with a share title, contents, link, site id and creation date,
 * all as strings.
 */
package com.cytelor.abm.pojo;

/**
 * 公告
 */

public class Notice {

    /**
     * The underscore in the name is carried into getShare_Title and setShare_Title, so renaming
     * the field does not rename its accessors.
     */
    private String Share_Title;
    private String Contents;
    private String Url;
    private String SiteID;
    private String CreateDate;

    public String getShare_Title() {
        return Share_Title;
    }

    public void setShare_Title(String share_Title) {
        // The parameter is lowercase and so does not shadow the field, which is why this
        // assignment needs no this qualifier.
        Share_Title = share_Title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getSiteID() {
        return SiteID;
    }

    public void setSiteID(String SiteID) {
        this.SiteID = SiteID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }
}
