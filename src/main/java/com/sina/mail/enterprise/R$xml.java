/*
 * Holds the int identifiers of XML resources: backup, data extraction, file path and network
 * security configuration, plus two message-list scenes.
 */
package com.sina.mail.enterprise;

public final class R$xml {
    public static final int backup_rules = 2132148224;
    public static final int data_extraction_rules = 2132148225;
    public static final int file_paths = 2132148226;
    public static final int network_security_config = 2132148227;
    public static final int scene_msg_list = 2132148229;
    public static final int scene_msg_list_header = 2132148230;

    private R$xml() {}
}
