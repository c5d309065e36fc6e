/*
 * Declares a class in this package that has no fields or methods.
 */
package com.fentatix.storage.s3.client;

public class S3TransferListener {
}
