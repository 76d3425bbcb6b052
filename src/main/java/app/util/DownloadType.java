/*
 * Which media URL to fetch; MediaFileHelper names AUDIO_URL files .mp3, others .mp4.
 */
package app.util;

public enum DownloadType {
    AUDIO_URL,
    HD_URL,
    SD_URL
}
