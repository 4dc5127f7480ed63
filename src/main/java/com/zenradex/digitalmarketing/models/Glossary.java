package com.zenradex.digitalmarketing.models;

import java.util.List;

/**
 * A named section of the course glossary with its terms.
 */
public class Glossary {

    private String name;
    /**
     * Null until set.
     */
    private List<GlossaryTerm> terms;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GlossaryTerm> getTerms() {
        return terms;
    }

    public void setTerms(List<GlossaryTerm> terms) {
        this.terms = terms;
    }
}
