package com.zm.na.entity;

public class LocalChildEntity {
}
