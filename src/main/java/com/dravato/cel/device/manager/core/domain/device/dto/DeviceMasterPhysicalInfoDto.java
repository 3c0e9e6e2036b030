/*
 * Holds just a master device's physical id and MAC-formatted physical address, filled either
 * directly or from a DeviceMaster, and turns them into a DeviceMasterDao for a query.
 */
package com.dravato.cel.device.manager.core.domain.device.dto;

import com.dravato.cel.device.manager.core.domain.device.DeviceMaster;
import com.dravato.cel.device.manager.core.utils.dto.AniDto;
import com.dravato.cel.device.manager.core.utils.dto.AniFieldFormat;
import com.dravato.cel.device.manager.core.utils.dto.AniPattern;
import com.dravato.cel.device.manager.core.utils.dto.AniRequiredField;
import com.dravato.cel.device.manager.persistence.domain.device.DeviceMasterDao;

public class DeviceMasterPhysicalInfoDto extends AniDto {
    private static final long serialVersionUID = 4784810406839542651L;


    @AniRequiredField
    public String physicalId;
    @AniFieldFormat(pattern = AniPattern.MAC_ADDRESS)
    public String physicalAddress;

    public DeviceMasterPhysicalInfoDto() {
    }

    public DeviceMasterPhysicalInfoDto(String physicalId, String physicalAddress) {
        this.physicalId = physicalId;
        this.physicalAddress = physicalAddress;
    }

    /**
     * Copies only the physical fields; the rest of the master is ignored.
     */
    public DeviceMasterPhysicalInfoDto(DeviceMaster deviceMaster) {
        physicalId = deviceMaster.physicalId;
        physicalAddress = deviceMaster.physicalAddress;
    }

    /**
     * Builds the same DAO as DeviceMasterInfoDto.toQueryDao, so the two DTOs select devices
     * identically.
     */
    public DeviceMasterDao toQueryDao() {
        return new DeviceMasterDao(physicalId, physicalAddress);
    }

}
