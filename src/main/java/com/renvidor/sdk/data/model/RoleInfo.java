/*
 * Mutable holder for one game role's id, name, zone, level and VIP level, set either through the
 * six-argument constructor or field by field through setters. All six values are Strings, and the
 * class neither parses nor checks any of them.
 */
package com.renvidor.sdk.data.model;

/**
 * 角色信息
 *
 */

@SuppressWarnings("unused")
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    /**
     * Levels are kept as Strings, so a value such as "10" is never converted or range-checked
     * here.
     */
    private String roleLevel;
    private String roleVipLevel;

    /**
     * Leaves all six fields null until setters or the full constructor supply them.
     */
    public RoleInfo() {
    }

    public RoleInfo(String roleId, String roleName, String zoneId, String zoneName, String roleLevel, String roleVipLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleLevel = roleLevel;
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
