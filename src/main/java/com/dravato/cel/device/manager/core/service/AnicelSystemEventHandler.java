/*
 * Spring component implementing the system service by returning the server clock as epoch
 * milliseconds, boxed into a Long.
 */
package com.dravato.cel.device.manager.core.service;

import org.springframework.stereotype.Component;

/**
 * System events handler
 */
@Component
public class AnicelSystemEventHandler implements AnicelSystemService {

    @Override
    public Long getServerSideCurrentTimestamp() {
        return System.currentTimeMillis();
    }
}
