/*
 * A Log4j layout that turns each event into one prefixed line of version, level, timestamp,
 * message and logger name. While formatting, it also hands any attached throwable to SentryLogger.
 */
package fr.brivevio.dorreria.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class SentryPatternLog4J extends PatternLayout {

	@Override
	public String format(LoggingEvent event) {
		ThrowableInformation throwableInfo = event.getThrowableInformation();
		Throwable throwable = throwableInfo != null ? throwableInfo.getThrowable() : null;
		System.out.println(">>>>>> : SentryPatternLog4J TEST : "+event.toString()+", "+(throwable != null ? throwable.getMessage() : null));
		StringBuffer formattedEvent = new StringBuffer();
		formattedEvent.append("DORRERIA_LOG : ")
		.append("9.0.1.0").append(" ")
		.append(event.getLevel()).append(" ")
		.append(event.timeStamp).append(" ")
		.append(event.getMessage()).append(" ")
		.append(event.getLoggerName()).append(" ").append(LINE_SEP);
		
        // Reporting happens inside format, so it runs on every format call that carries a
        // throwable, and it sends only when SentryLogger's network probe succeeds.
        if (throwable != null) {
            SentryLogger.getInstance().log(throwable);
        }
        
		return formattedEvent.toString();
	}

}
