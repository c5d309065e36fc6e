/*
 * Event carrying an annotation message with the metadata id, annotation id and point it belongs
 * to. All four fields are final, set by the constructor and read through getters.
 */
package com.fentatix.app.events.impl;

import com.fentatix.common.Point;

public class AnnotationMessageEvent {
    private final long metadataId;
    private final int annotationId;
    private final String message;
    private final Point point;

    public AnnotationMessageEvent( final long metadataId, final int annotationId, final String message, final Point point ) {
        this.metadataId = metadataId;
        this.annotationId = annotationId;
        this.message = message;
        this.point = point;
    }

    public long getMetadataId() {
        return this.metadataId;
    }

    public int getAnnotationId() {
        return annotationId;
    }

    public String getMessage() {
        return this.message;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Lists annotationId before metadataId, unlike the constructor order. It wraps the message in
     * single quotes and relies on Point's own toString, so a null message or point prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "AnnotationMessageEvent{" );
        sb.append( "annotationId=" ).append( annotationId );
        sb.append( ", metadataId=" ).append( metadataId );
        sb.append( ", message='" ).append( message ).append( '\'' );
        sb.append( ", point=" ).append( point );
        sb.append( '}' );
        return sb.toString();
    }
}
