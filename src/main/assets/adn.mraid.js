// MRAID 2.0 bridge for ad creatives shown by io.voodoo.adn. Calls from the creative become mraid://<command>
// navigations that the SDK's web view client handles; the SDK pushes state with the mraid._set*/_fire* calls.
(function () {
  var listeners = {};
  var state = 'loading';
  var viewable = false;
  var placementType = 'interstitial';
  var supports = {};
  var screenSize = { width: 0, height: 0 };
  var maxSize = null;
  var currentPosition = null;
  var defaultPosition = null;
  var expandProperties = { width: -1, height: -1, useCustomClose: false, isModal: true };
  var orientationProperties = { allowOrientationChange: true, forceOrientation: 'none' };
  var resizeProperties = {};

  function fire(event) {
    var args = Array.prototype.slice.call(arguments, 1);
    (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
  }

  function command(name, params) {
    var query = [];
    for (var key in (params || {})) {
      query.push(encodeURIComponent(key) + '=' + encodeURIComponent(params[key]));
    }
    window.location.href = 'mraid://' + name + (query.length ? '?' + query.join('&') : '');
  }

  var mraid = window.mraid = {
    getVersion: function () { return '2.0'; },
    getState: function () { return state; },
    isViewable: function () { return viewable; },
    getPlacementType: function () { return placementType; },
    supports: function (feature) { return supports[feature] === true; },
    addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
    removeEventListener: function (event, listener) {
      listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
    },
    getScreenSize: function () { return screenSize; },
    getMaxSize: function () { return maxSize || screenSize; },
    getCurrentPosition: function () { return currentPosition || { x: 0, y: 0, width: screenSize.width, height: screenSize.height }; },
    getDefaultPosition: function () { return defaultPosition || { x: 0, y: 0, width: screenSize.width, height: screenSize.height }; },
    getExpandProperties: function () { return expandProperties; },
    setExpandProperties: function (properties) { expandProperties = properties; },
    getOrientationProperties: function () { return orientationProperties; },
    setOrientationProperties: function (properties) {
      orientationProperties = properties;
      command('setOrientationProperties', properties);
    },
    getResizeProperties: function () { return resizeProperties; },
    setResizeProperties: function (properties) { resizeProperties = properties; },
    useCustomClose: function (useCustomClose) { command('useCustomClose', { useCustomClose: useCustomClose }); },
    open: function (url) { command('open', { url: url }); },
    close: function () { command('close'); },
    expand: function (url) { command('expand', url ? { url: url } : {}); },
    resize: function () { command('resize'); },
    playVideo: function (url) { command('open', { url: url }); },
    storePicture: function () { fire('error', 'storePicture is not supported', 'storePicture'); },
    createCalendarEvent: function () { fire('error', 'createCalendarEvent is not supported', 'createCalendarEvent'); },

    // Called by the SDK.
    _setPlacementType: function (type) { placementType = type; },
    _setSupports: function (features) { supports = features; },
    _setScreenSize: function (width, height) {
      screenSize = { width: width, height: height };
      fire('sizeChange', width, height);
    },
    _setMaxSize: function (width, height) { maxSize = { width: width, height: height }; },
    _setCurrentPosition: function (x, y, width, height) {
      currentPosition = { x: x, y: y, width: width, height: height };
      fire('sizeChange', width, height);
    },
    _setDefaultPosition: function (x, y, width, height) { defaultPosition = { x: x, y: y, width: width, height: height }; },
    _setState: function (newState) {
      if (state === newState) return;
      state = newState;
      fire('stateChange', state);
    },
    _setViewable: function (isViewable) {
      if (viewable === isViewable) return;
      viewable = isViewable;
      fire('viewableChange', viewable);
    },
    _fireReady: function () { fire('ready'); },
    _fireError: function (message, action) { fire('error', message, action); },
    _nativeCallComplete: function (name) { }
  };
})();
