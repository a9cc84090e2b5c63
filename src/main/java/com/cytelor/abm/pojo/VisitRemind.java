/*
 * Holds a notice for a visitor whose access is limited: plain text, an HTML form, a title, a
 * visitor cookie id and an overflow value, all as strings with only accessors.
 */
package com.cytelor.abm.pojo;

/**
 * 游客访问受限提醒
 */

public class VisitRemind {

    private String Text;
    /**
     * Text and Html are stored separately; nothing here derives one from the other.
     */
    private String Html;
    private String Title;
    private String VisitorCookieID;
    /**
     * Kept as a string, so any flag or count it carries must be parsed by the caller.
     */
    private String OverFlowVisitor;

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getHtml() {
        return Html;
    }

    public void setHtml(String Html) {
        this.Html = Html;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getVisitorCookieID() {
        return VisitorCookieID;
    }

    public void setVisitorCookieID(String VisitorCookieID) {
        this.VisitorCookieID = VisitorCookieID;
    }

    public String getOverFlowVisitor() {
        return OverFlowVisitor;
    }

    public void setOverFlowVisitor(String OverFlowVisitor) {
        this.OverFlowVisitor = OverFlowVisitor;
    }
}
