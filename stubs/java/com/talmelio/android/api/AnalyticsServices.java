// Stand-in for the analytics service: logs each event with the common properties added, the
// event's own values winning where a name is in both.
package com.talmelio.android.api;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsServices {
	private CommonPropertiesEvaluator evaluator;
	
	AnalyticsServices() {
	}
	
	public void setCommonPropertiesEvaluator(
			CommonPropertiesEvaluator evaluator) {
		this.evaluator = evaluator;
	}
	
	public void addEvent(String category, Map<String, Object> event) {
		Map<String, Object> sent = new LinkedHashMap<String, Object>(event);
		
		if(evaluator != null) {
			for(Map.Entry<String, Object> property:
					evaluator.getCommonProperties().entrySet()) {
				if(!sent.containsKey(property.getKey())) {
					sent.put(property.getKey(), property.getValue());
				}
			}
		}
		
		Log.i(TalmelioAPI.TAG, "event " + category + " " + sent);
	}
}
