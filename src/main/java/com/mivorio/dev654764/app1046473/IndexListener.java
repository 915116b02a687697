/*
 * A callback with one method; implementers receive the tapped photo's position.
 */
package com.mivorio.dev654764.app1046473;

/** Told which photo of a gallery was tapped. */
public interface IndexListener {
    void onIndexChanged(int index);
}
