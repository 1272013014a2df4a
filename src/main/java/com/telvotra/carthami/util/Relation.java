/*
 * Family relations, each with a numeric code from 1 to 8 and a Chinese display label.
 */
package com.telvotra.carthami.util;

public enum Relation {
    FATHER(1, "爸爸"),
    MOTHER(2, "妈妈"),
    GRANDPA(3,"爷爷"),
    GRANDMA(4,"奶奶"),
    MATERNAL_GRANDPA(5, "外公"),
    MATERNAL_GRANDMA(6, "外婆"),
    BROTHER(7, "哥哥"),
    SISTER(8,"姐姐");

    /**
     * The code and label are fixed per constant and exposed through the getters below.
     */
    private Relation(int code, String label) {
        this.code = code;
        this.label = label;
    }

    private int code;
    private String label;

    public int getCode() {
        return this.code;
    }
    public String getLabel() {
        return this.label;
    }
}
