package com.norrovel.dating.message.model;

/**
 * The image of an image message: its link and size.
 */
public class Picture {
    private String id;
    private int ix;
    private int iy;
    /**
     * The only value read back. BeanMapper copies it into Msg.link.
     */
    private String uri;

    public void setId(String id) {
        this.id = id;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
