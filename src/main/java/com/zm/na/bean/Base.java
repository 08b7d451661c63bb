package com.zm.na.bean;

import java.io.Serializable;

/**
 * 基类
 *
 */
public class Base implements Serializable{

}
