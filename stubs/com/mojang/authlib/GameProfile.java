// Stand-in for authlib's GameProfile: the account a player joined with.
package com.mojang.authlib;

/**
 * Carries only a name; authlib's GameProfile also carries a UUID.
 */
public record GameProfile(String name) {
    public String getName() {
        return name;
    }
}
