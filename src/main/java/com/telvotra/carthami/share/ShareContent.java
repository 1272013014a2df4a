/*
 * Holds the two addresses a share needs. ShareManager reads the package-private fields directly,
 * opening link when set and url otherwise.
 */
package com.telvotra.carthami.share;

/**
 * What is shared: the address of the shared picture or page (url) and the page the shared item
 * opens (link).
 */
public class ShareContent {
    String url;
    String link;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
