/*
 * Names two storage destinations, OneDrive and SharePoint, as enum constants.
 */
package com.fentatix.storage.ms_graph.client;

public enum MsGraphStorageTarget {
    ONEDRIVE,
    SHAREPOINT;
}
