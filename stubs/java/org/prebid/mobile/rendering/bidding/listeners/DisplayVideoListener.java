// Stand-in for Prebid Mobile's DisplayVideoListener: no video events are sent here.
package org.prebid.mobile.rendering.bidding.listeners;

public interface DisplayVideoListener {
}
