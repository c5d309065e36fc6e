/*
 * Names the two drive kinds a parsed filing path can select.
 */
package com.fentatix.storage.google_drive.client.util

enum class DriveType {
    Personal,
    Team
}
