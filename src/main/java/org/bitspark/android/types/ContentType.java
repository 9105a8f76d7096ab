/*
 * HistoryBean.type holds one of these per entry. Enum serialisation writes the constant's name.
 */
package org.bitspark.android.types;

// What a history item or history list holds: live channels or videos.
public enum ContentType {
    CHANNEL, CHANNEL_SOURCE, VIDEO, OTHER
}
