package com.application.zomato.config;

/**
 * ConfigProvider under the name the developer options use.
 */
public class ConfigFactory extends ConfigProvider {
}
