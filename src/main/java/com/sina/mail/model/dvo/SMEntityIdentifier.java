package com.sina.mail.model.dvo;

import android.support.annotation.NonNull;

public class SMEntityIdentifier extends SMIdentifier {

    /** 实体的主键。 */
    private final Long mEntityPkey;

    /**
     * @param className 类名。
     * @param entityPkey 实体的主键。
     * @param feature 功能标记字符串，用于区分不同的用途。
     */
    public SMEntityIdentifier(@NonNull String className, @NonNull Long entityPkey,
                              String feature) {
        // The key joins pkey and feature with "|": 42 and "read" give "42|read", and a null
        // feature gives "42|null".
        super(className, String.format("%d|%s", entityPkey, feature));
        mEntityPkey = entityPkey;
        mFeature = feature;
    }

    /**
     * 获取实体的主键。
     */
    public Long getEntityPkey() {
        return mEntityPkey;
    }

    /**
     * 判定当前Identifier是否与指定实体绑定。
     *
     * @param entityId Entity的主键。
     * @return {@code true}：表示已绑定，{@code false}：表示没绑定。
     */
    public boolean isBindByEntity(Long entityId) {
        // Compares by value. A null entityId returns false.
        return mEntityPkey.equals(entityId);
    }
}
