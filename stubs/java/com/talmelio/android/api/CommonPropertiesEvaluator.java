// Stand-in for the analytics service's source of the properties added to every event.
package com.talmelio.android.api;

import java.util.Map;

public interface CommonPropertiesEvaluator {
	Map<String, Object> getCommonProperties();
}
