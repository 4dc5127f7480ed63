package com.zenradex.digitalmarketing.models;

/**
 * A row of the glossary page: either a section heading (its name) or one of its terms.
 */
public class GlossaryItem extends GlossaryTerm {

    private String name;
    /**
     * When true the row is a heading and shows name; otherwise it shows the inherited term and
     * definition.
     */
    private boolean section;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSection() {
        return section;
    }

    public void setIsSection(boolean section) {
        this.section = section;
    }
}
