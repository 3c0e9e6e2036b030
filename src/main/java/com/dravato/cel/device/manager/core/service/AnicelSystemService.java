/*
 * Declares the server-time lookup, which the handler component answers with current epoch
 * milliseconds.
 */
package com.dravato.cel.device.manager.core.service;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public interface AnicelSystemService {

    public Long getServerSideCurrentTimestamp();
	
}
