/*
 * Builds the combined key once in the constructor, and equals, hashCode and toString all read it,
 * so two identifiers match exactly when their category|feature strings match.
 */
package com.sina.mail.model.dvo;

import android.support.annotation.NonNull;

/**
 * 用类别（category）与特征（feature）标识一个对象，
 * 以 "category|feature" 作为比较与散列的依据。
 */
public class SMIdentifier
{
    protected String mFeature;
    public final String category;

    private final String identifier;

    public SMIdentifier(@NonNull String category, String feature)
    {
        this.category   = category;
        // A null feature is stored as "", so ("a", null) equals ("a", "").
        this.mFeature   = feature == null ? "" : feature;
        this.identifier = category + "|" + mFeature;
    }

    public String getFeature()
    {
        return mFeature;
    }

    @Override
    public boolean equals(Object o)
    {
        return this == o || o instanceof SMIdentifier && this.identifier.equals(((SMIdentifier) o).identifier);
    }

    @Override
    public int hashCode()
    {
        return identifier.hashCode();
    }

    @Override
    public String toString()
    {
        return identifier;
    }

    /**
     * Compares only the category; a null argument gives false.
     */
    public boolean isKindOfCategory(String category)
    {
        return this.category.equals(category);
    }
}
