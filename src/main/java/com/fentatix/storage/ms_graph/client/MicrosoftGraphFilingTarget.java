/*
 * Selects the drive: Sharepoint resolves a site's drive, and any other value resolves the user's
 * personal drive.
 */
package com.fentatix.storage.ms_graph.client;

public enum MicrosoftGraphFilingTarget {
	Sharepoint, OneDrive;
}
