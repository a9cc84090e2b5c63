/*
 * Wraps a list of entries, each holding three string values named Receive, Send and NoRead, with
 * only accessors and no logic.
 */
package com.cytelor.abm.pojo;

import java.util.List;

public class Indent {


    /**
     * Null until setDetail is called; no empty list is created by default.
     */
    private List<DetailBean> Detail;

    public List<DetailBean> getDetail() {
        return Detail;
    }

    public void setDetail(List<DetailBean> Detail) {
        this.Detail = Detail;
    }

    /**
     * All three values are strings, so callers must parse them before any arithmetic or
     * comparison.
     */
    public static class DetailBean {
        private String Receive;
        private String Send;
        private String NoRead;

        public String getReceive() {
            return Receive;
        }

        public void setReceive(String Receive) {
            this.Receive = Receive;
        }

        public String getSend() {
            return Send;
        }

        public void setSend(String Send) {
            this.Send = Send;
        }

        public String getNoRead() {
            return NoRead;
        }

        public void setNoRead(String NoRead) {
            this.NoRead = NoRead;
        }
    }
}
