package com.jk.calendarremind;

public final class R {
	private R() {
		
		
	}
	
}
