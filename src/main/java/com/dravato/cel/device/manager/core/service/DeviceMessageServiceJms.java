/*
 * Publishes device records as JMS messages through the injected JmsTemplate, which sends them to
 * its default destination. Each device becomes one converted message, and the batch method repeats
 * the single send for each list element in order.
 */
package com.dravato.cel.device.manager.core.service;

import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;

import java.util.List;

import javax.annotation.Resource;
import javax.jms.JMSException;
import javax.jms.Message;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessagePostProcessor;
import org.springframework.stereotype.Repository;

/**
 * Device service 
 *
 */
@Repository
public class DeviceMessageServiceJms implements DeviceMessageService {
	@Resource
	private JmsTemplate jmsTemplate;

	@Override
	public void updateUserDeviceInfo(final DeviceMaster oneDeviceMaster) {
		this.jmsTemplate.convertAndSend(oneDeviceMaster, new MessagePostProcessor() {
			@Override
			public Message postProcessMessage(Message message) throws JMSException {
				// The userEmail property is set only when both the owner and its email are
				// present, so consumers must handle messages that lack it.
				if ((oneDeviceMaster.owner != null) &&
						(oneDeviceMaster.owner.email != null)) {
					message.setStringProperty("userEmail", oneDeviceMaster.owner.email);
				}
				return message;
			}
		});	
	}
	@Override
	public void batchUpdateUserDeviceInfo(final List<DeviceMaster> devicesMaster) {
		for (DeviceMaster oneMaster : devicesMaster) {
			this.updateUserDeviceInfo(oneMaster);
		}
	}
}
