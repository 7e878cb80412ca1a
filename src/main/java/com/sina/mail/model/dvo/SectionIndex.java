/*
 * Fixed once built, since both fields are private with getters only; toString prints both values
 * on one line.
 */
package com.sina.mail.model.dvo;

/**
 * 定义了一个数据结构（section , index）描述一个数据位置.
 */
public class SectionIndex
{
    private int section;
    private int index;

    public SectionIndex(int section, int index)
    {
        this.section = section;
        this.index   = index;
    }

    public int getIndex()
    {
        return index;
    }

    public int getSection()
    {
        return section;
    }

    @Override
    public String toString()
    {
        return "SectionIndex| section: " + section + " index: " + index;
    }
}
