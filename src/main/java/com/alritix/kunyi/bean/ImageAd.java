/*
 * Data holder for one banner: the picture to show plus the push-page type and content that a tap
 * opens; every setter stores its value as given.
 */
package com.alritix.kunyi.bean;

/**
 * A banner picture with the push page it opens.
 */
public class ImageAd {
    /** 图片地址 */
    private String coverPicture;
    /** 点击后的推送页类型 */
    private int type;
    /** 推送页内容 */
    private String content;

    public ImageAd() {
    }

    /**
     * Sets only the picture; type keeps Java's default 0 and content stays null.
     */
    public ImageAd(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
