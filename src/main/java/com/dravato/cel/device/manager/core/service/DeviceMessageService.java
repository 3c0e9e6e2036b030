package com.dravato.cel.device.manager.core.service;

import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Device service. 디바이스 정보를 메시지 큐로 전송하기 위한 내부 인터페이스.
 * 
 */
@Repository
public interface DeviceMessageService {
	@SuppressWarnings("unused")
	public void updateUserDeviceInfo(final DeviceMaster oneDeviceMaster);

	@SuppressWarnings("unused")
	public void batchUpdateUserDeviceInfo(final List<DeviceMaster> devicesMaster);
}
