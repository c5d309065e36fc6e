/*
 * Downloads a file from a given URL into a local file, using the shared HTTP client and the
 * inherited user-agent string. The response body is streamed to disk in 4 KB chunks. The result is
 * true only for a 200 status with at least one byte written. Any failure is logged and rethrown as
 * a FotoInClientException.
 */
package com.fentatix.common.network.client.logo;

import com.belladati.httpclientandroidlib.HttpResponse;
import com.belladati.httpclientandroidlib.client.methods.HttpGet;
import com.belladati.httpclientandroidlib.impl.client.CloseableHttpClient;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.storage.cloud.client.HttpConnectionClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CompanyLogoClient extends AbstractFotoInClient {

    public CompanyLogoClient( Environment environment ) {
        super( environment );
    }

    /**
     * pathForLogo goes straight into HttpGet rather than through getConnection, so no environment
     * base path is added here.
     */
    public boolean downloadCompanyLogo( String pathForLogo, File fileToSave ) throws FotoInClientException {
        CloseableHttpClient httpClient = HttpConnectionClient.getHttpClient();
        HttpGet request = new HttpGet( pathForLogo );
        request.addHeader( "User-Agent", getUserAgentInfo() );
        try {
            HttpResponse response = httpClient.execute( request );
            InputStream is = response.getEntity().getContent();

            long totalReaded = 0;
            try {
                FileOutputStream fos = new FileOutputStream( fileToSave );
                try {
                    byte[] buffer = new byte[ 4096 ];
                    int inByte;
                    // The body is copied before the status is checked, so fileToSave is
                    // overwritten whatever status the server returns.
                    while ( ( inByte = is.read( buffer ) ) > 0 ) {
                        totalReaded += inByte;
                        fos.write( buffer, 0, inByte );
                    }
                } finally {
                    fos.close();
                }
                // Runs only after the file stream is closed; the outer finally still closes the
                // input stream if writing fails.
                response.getEntity().consumeContent();
            } finally {
                is.close();
            }

            // Example: a 200 response with an empty body gives totalReaded 0, so this returns
            // false rather than throwing.
            return response.getStatusLine().getStatusCode() == 200 && totalReaded > 0;

        } catch ( Exception e ) {
            // Every exception, including I/O errors while writing the file, ends here and is
            // wrapped with its cause kept.
            L.log( AppPart.UNDEFINED, LogLevel.ERROR, CompanyLogoClient.class, "downloadCompanyLogo",
                    "GET error: " + e.getMessage() );
            throw new FotoInClientException( "Error getting company logo", e );
        }
    }
}
