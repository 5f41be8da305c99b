// Stand-in for the myTarget SDK (closed ad SDK): a load error.
package com.my.target.common.models;

public interface IAdLoadingError {
}
