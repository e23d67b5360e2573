/*
 * Empty model type that declares no fields or methods.
 */
package com.pelralia.teling.ui.model;

public class TimingModel {
}
