/*
 * Pages list returned by the top-pages summary call.
 */
package com.obdera.sps.rankedkeywords.web.api.toppages;

import java.util.List;

public record TopPagesResponse(List<Page> pages) {
}
