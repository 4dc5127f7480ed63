/*
 * Holds course data set field by field. Modules start as an empty list that addModule appends to
 * and getModule indexes. Groups and glossaries stay null until they are set.
 */
package com.zenradex.digitalmarketing.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The course: its modules in order, its groups (null when it has none) and its glossary (null when
 * empty). The glossary is enabled once any lesson shows text.
 */
public class Course {

    private int id;
    private String name;
    private int version;
    private List<Group> groups;
    private List<Glossary> glossaries;
    private boolean glossaryEnabled;
    /**
     * Initialised so addModule works before any setModules; setModules replaces the list, and
     * later addModule calls append to the new one.
     */
    private List<Module> modules = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * The getter's name differs from the field and the setter: getGlossary returns the glossaries
     * list, which is null if it was never set.
     */
    public List<Glossary> getGlossary() {
        return glossaries;
    }

    public void setGlossaries(List<Glossary> glossaries) {
        this.glossaries = glossaries;
    }

    public boolean isGlossaryEnabled() {
        return glossaryEnabled;
    }

    /**
     * Pairs with isGlossaryEnabled; the flag defaults to false.
     */
    public void setIsGlossaryEnabled(boolean glossaryEnabled) {
        this.glossaryEnabled = glossaryEnabled;
    }

    public void addModule(Module module) {
        modules.add(module);
    }

    /**
     * index is zero-based in insertion order; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public Module getModule(int index) {
        return modules.get(index);
    }

    /**
     * Returns the live list.
     */
    public List<Module> getAllModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }
}
