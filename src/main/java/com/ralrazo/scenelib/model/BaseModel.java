package com.ralrazo.scenelib.model;

/**
 * 场景数据模型的基类
 */
public class BaseModel {
}
