/* Stand-in for Mojang's logging utils (as shipped with Minecraft 1.20.1): LogUtils hands out slf4j
 * loggers named after the calling class. A stand-in written from the mod's calls. */
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    public static Logger getLogger() {
        return LoggerFactory.getLogger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }
}
