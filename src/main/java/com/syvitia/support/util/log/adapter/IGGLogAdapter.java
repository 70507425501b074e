/*
 * A sink that receives each log entry and decides how to output it.
 */
package com.syvitia.support.util.log.adapter;

import com.syvitia.support.util.log.bean.IGGLogEntity;

public interface IGGLogAdapter {
    void log(IGGLogEntity entity);
}
