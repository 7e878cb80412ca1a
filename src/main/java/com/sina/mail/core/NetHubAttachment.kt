/*
 * Marker interface that adds no members beyond Attachment, only a distinct type.
 */
package com.sina.mail.core

interface NetHubAttachment : Attachment
