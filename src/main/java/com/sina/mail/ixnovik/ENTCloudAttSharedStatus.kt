package com.sina.mail.ixnovik

/**
 * 云附件共享链接的状态
 *
 * @property CANCELED 已取消
 * @property VALID 有效
 * @property EXPIRED 已过期
 */
enum class ENTCloudAttSharedStatus(val value: Int) {

    /**
     * value is the numeric code for each status: 0, 1, 2.
     */
    CANCELED(0),
    VALID(1),
    EXPIRED(2);

    companion object
}
