package net.minecraft;

/**
 * Stand-in for Minecraft's command registry access (intermediary class_7157); only passed on.
 */
public class class_7157 {
}
