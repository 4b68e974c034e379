/*
 * Traffic entries split by target and by market.
 */
package com.obdera.sps.rankedkeywords.web.api.traffic.all;

import com.obdera.sps.rankedkeywords.web.api.traffic.Traffic;

import java.util.List;

public record AllTrafficResponse(List<Traffic> traffic) {
}
