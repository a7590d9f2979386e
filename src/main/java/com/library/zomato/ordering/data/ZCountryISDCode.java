package com.library.zomato.ordering.data;

import java.io.Serializable;

/**
 * A country with its dialling code, as listed for phone verification.
 */
public class ZCountryISDCode implements Serializable {
}
