/*
 * Lets an object store and report its expand or contract StatusType.
 */
package org.quaterel.lib.exview.model;

import org.quaterel.lib.exview.app.StatusType;

public interface ExpandableStatusFix {
    void setStatus(StatusType status);

    StatusType getStatus();
}
