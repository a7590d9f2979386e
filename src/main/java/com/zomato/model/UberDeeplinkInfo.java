package com.zomato.model;

import java.io.Serializable;

public class UberDeeplinkInfo implements Serializable {
}
